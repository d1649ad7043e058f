// Stand-in for the maker's live SDK activity component manager (tv.athena.live.base.manager; not served by any registry).
package tv.athena.live.base.manager;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/** A component manager bound to one activity. */
public class ActivityComponentManager extends BaseComponentManager {
    public void initComponent(FragmentActivity activity, Bundle savedInstanceState, Long sid, Long ssid, List<String> componentConfigs) {
        managerState.setActivity(activity);
        if (sid != null) viewModel.setSid(sid);
        if (ssid != null) viewModel.setSubSid(ssid);
        initComponents(componentConfigs);
        setupComponents();
        for (tv.athena.live.base.component.ComponentBase c : componentMap.values()) {
            c.onCreate();
        }
    }
}
