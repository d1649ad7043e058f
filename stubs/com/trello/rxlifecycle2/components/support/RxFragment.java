// Stand-in for rxlifecycle-components 2.x RxFragment (its AAR is built on the old support library).
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.Fragment;

public abstract class RxFragment extends Fragment {
}
