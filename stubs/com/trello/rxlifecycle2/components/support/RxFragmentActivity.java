// Stand-in for rxlifecycle-components 2.x RxFragmentActivity (its AAR is built on the old support library).
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.FragmentActivity;

public abstract class RxFragmentActivity extends FragmentActivity {
}
