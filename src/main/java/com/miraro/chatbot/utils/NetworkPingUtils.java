/*
 * Works out a diagnostic status code from the chat history and shared static flags, and runs a
 * traceroute or ping against the chat server host when configured tags match. handleNetworkConfig
 * stores probe targets in NetworkState. checkInitNetwork and checkNetworkForTags compare
 * NetworkState's traceroute and ping tag lists with request tags or message tags, and start at
 * most one probe per call, traceroute first. A finished probe sets NetworkState.networkTag and
 * tagType, then goes through the host app's OnNetworkPingCallback or straight to a yes/no dialog.
 * A yes sends the probe address as a ping message to the tracked chat activity and fragment.
 */
package com.miraro.chatbot.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.task.BackgroundSyncTask;
import com.miraro.chatbot.core.ChatManager;
import com.miraro.chatbot.net.state.NetworkState;
import com.miraro.chatbot.model.ChatMessage2;
import com.miraro.chatbot.netping.NetPingListener;
import com.miraro.chatbot.netping.Ping;
import com.miraro.chatbot.netping.TraceRoute;
import com.miraro.chatbot.op.ChatMainFragment;
import com.miraro.chatbot.sdk.ELvaChatServiceSdk;
import com.miraro.chatbot.view.ChatViewTracker;
import com.dorvarex.callme.framework.util.ResourceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

//提交网络诊断信息相关方法
public class NetworkPingUtils {
	/**
	 * When this is "3", computeStatus returns it at once and ignores the messages; it is also the
	 * result for null or single-message lists.
	 */
	public static String mainStatus = "0";
	
	/**
	 * A value of "7" gives "7" unless priorityStatus is "8" or, for tagged lists, a pingType 3
	 * message exists.
	 */
	public static String fallbackStatus = "0";
	/**
	 * A value of "8" gives "8" unless a tagged list has a pingType 3 message.
	 */
	public static String priorityStatus = "0";
    /**
     * Set by showPingDialog and cleared when the dialog is dismissed, so only one diagnostic
     * dialog is open at a time.
     */
    public static boolean pingDialogShowing = false;

    /**
     * Example: with mainStatus "0", both other flags "0" and messages whose pingTypes are 1 and 2,
     * the list is tagged, no type 3 exists and type 2 does, so the result is "1".
     */
    public static String computeStatus(ArrayList<ChatMessage2> messages) {
        if(mainStatus.equals("3")) {
            return mainStatus;
        }
        // A list needs at least two messages to be evaluated; with zero or one, mainStatus is
        // returned.
        if (messages != null && messages.size() > 1) {
            // 网络传输问题判断
            if (hasNetworkTag(messages)) {
                // A list counts as tagged when any message has pingType 1, 2 or 3; tagged and
                // untagged lists check flags in different orders.
                return computeTaggedStatus(messages);
            } else {
                return computeUntaggedStatus(messages);
            }
        }
        return mainStatus;
    }

    private static boolean hasNetworkTag(ArrayList<ChatMessage2> messages) {
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            ChatMessage2 message2 = messages.get(i);
            if (1 == message2.getPingType() || 2 == message2.getPingType() || 3 == message2.getPingType()) {
                return true;
            }
        }
        return false;
    }

    private static String computeTaggedStatus(ArrayList<ChatMessage2> messages) {
        // Order matters: pingType 3 outranks both static flags, which outrank pingType 2, and a
        // list tagged only with pingType 1 ends at "5".
        if (hasTypeThree(messages)) {
            return "2";
        } else if (priorityStatus.equals("8")) {
            return "8";
        } else if (fallbackStatus.equals("7")) {
            return "7";
        } else if (hasTypeTwo(messages)) {
            return "1";
        }

        // priorityStatus属性=8时 status设置为8
        // fallbackStatus属性=7时 status设置为7

        return "5";
	}

    private static boolean hasTypeThree(ArrayList<ChatMessage2> messages) {
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            ChatMessage2 message2 = messages.get(i);
            if (3 == message2.getPingType()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTypeTwo(ArrayList<ChatMessage2> messages) {
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            ChatMessage2 message2 = messages.get(i);
            if (2 == message2.getPingType()) {
                return true;
            }
        }
        return false;
    }

    private static String computeUntaggedStatus(ArrayList<ChatMessage2> messages) {
		// The static flags come first here, then wFlag, then pFlag; a list with both wFlag 1 and
		// pFlag 1 gives "4".
		if (priorityStatus.equals("8")) {
		    return "8";
		} else if (fallbackStatus.equals("7")) {
		    return "7";
		} else if (hasWFlagSet(messages)) {
            return "4";
        } else if (hasPFlagSet(messages)) {
            return "6";
        }

		return "0";
	}

    private static boolean hasWFlagSet(ArrayList<ChatMessage2> messages) {
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            ChatMessage2 message2 = messages.get(i);
            if (1 == message2.getWFlag()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasPFlagSet(ArrayList<ChatMessage2> messages) {
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            ChatMessage2 message2 = messages.get(i);
            if (1 == message2.getPFlag()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty input is ignored; invalid JSON throws in the constructor before anything is
     * stored, and the error is printed.
     */
    public static void handleNetworkConfig(String data) {
        if (StringUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString returns an empty string for a missing key, so an absent key leaves the
            // stored target as it was.
            String tracerouteTarget = jsonObject.optString("traceroute");
            String pingTarget = jsonObject.optString("ping");

            if (!StringUtils.isEmpty(tracerouteTarget)) {
                NetworkState.setTraceRouteTarget(StringUtils.normalize(tracerouteTarget));
            }

            if (!StringUtils.isEmpty(pingTarget)) {
                NetworkState.setPingTarget(StringUtils.normalize(pingTarget));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 检查init可配置网络项是否需要发起请求
    public static void checkInitNetwork(final Activity activity) {
        // Traceroute wins when both match; ping is tried only when traceroute does not match or
        // has already been sent.
        if (hasInitTraceMatch() && !NetworkState.traceRouteSent) {
            System.out.println("network++ 存在网络标签和从未发送过客诉是 请求init_traceroute");
            startTraceRoute(activity);
        } else if (hasInitPingMatch() && !NetworkState.pingSent) {
            System.out.println("network++ 存在网络标签和从未发送过客诉是 请求init_Ping");
            startPing(activity);
        }
    }

    // 检查TraceTag与pingTag是否需要发起请求
    public static void checkNetworkForTags(final Activity activity, ArrayList<ChatMessage2> messages) {
        // Same precedence as checkInitNetwork, but the tags come from the given messages instead
        // of NetworkState's request tags.
        if (hasTraceTagMatch(messages) && !NetworkState.traceRouteSent) {
            System.out.println("network++ 存在网络标签和从未发送过客诉是 请求traceroute");
            startTraceRoute(activity);
        } else if (hasPingTagMatch(messages) && !NetworkState.pingSent) {
            System.out.println("network++ 存在网络标签和从未发送过客诉是 请求Ping");
            startPing(activity);
        }
    }

    /**
     * Returns true on the first case-insensitive match between a request tag and a traceroute tag;
     * empty entries are skipped, and a null or empty list on either side gives false.
     */
    private static boolean hasInitTraceMatch() {
        // 比较初始化和本地用户发送信息的tag是否匹配, 只要匹配上一个, 就返回true.
        if (NetworkState.getTraceTags() != null && NetworkState.getTraceTags().size() > 0 && NetworkState.getRequestTags() != null
                && NetworkState.getRequestTags().size() > 0) {
            int size = NetworkState.getRequestTags().size();
            for (int i = 0; i < size; i++) {
                String data = NetworkState.getRequestTags().get(i);
                if (StringUtils.isEmpty(data)) {
                    continue;
                }

                int configuredTagCount = NetworkState.getTraceTags().size();
                for (int j = 0; j < configuredTagCount; j++) {
                    String configuredTag = NetworkState.getTraceTags().get(j);
                    if (StringUtils.isEmpty(configuredTag)) {
                        continue;
                    }

                    if (configuredTag.equalsIgnoreCase(data)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same matching as hasInitTraceMatch, against the ping tag list.
     */
    private static boolean hasInitPingMatch() {
        // 比较初始化和本地用户发送信息的tag是否匹配, 只要匹配上一个, 就返回true.
        if (NetworkState.getPingTags() != null && NetworkState.getPingTags().size() > 0 && NetworkState.getRequestTags() != null
                && NetworkState.getRequestTags().size() > 0) {
            int size = NetworkState.getRequestTags().size();
            for (int i = 0; i < size; i++) {
                String data = NetworkState.getRequestTags().get(i);
                if (StringUtils.isEmpty(data)) {
                    continue;
                }

                int configuredTagCount = NetworkState.getPingTags().size();
                for (int j = 0; j < configuredTagCount; j++) {
                    String configuredTag = NetworkState.getPingTags().get(j);
                    if (StringUtils.isEmpty(configuredTag)) {
                        continue;
                    }

                    if (configuredTag.equalsIgnoreCase(data)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Null messages and messages without a tag are skipped; a message tag "Network" matches a
     * configured "network".
     */
    private static boolean hasTraceTagMatch(ArrayList<ChatMessage2> messages) {
        // 比较初始化和本地用户发送信息的tag是否匹配, 只要匹配上一个, 就返回true.
        if (NetworkState.getTraceTags() != null && NetworkState.getTraceTags().size() > 0 && messages != null && messages.size() > 0) {
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                ChatMessage2 message2 = messages.get(i);
                if (message2 == null || StringUtils.isEmpty(message2.getTag())) {
                    continue;
                }

                String data = message2.getTag();
                int configuredTagCount = NetworkState.getTraceTags().size();
                for (int j = 0; j < configuredTagCount; j++) {
                    String configuredTag = NetworkState.getTraceTags().get(j);
                    if (StringUtils.isEmpty(configuredTag)) {
                        continue;
                    }

                    if (configuredTag.equalsIgnoreCase(data)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same matching as hasTraceTagMatch, against the ping tag list.
     */
    private static boolean hasPingTagMatch(ArrayList<ChatMessage2> messages) {
        // 比较初始化和本地用户发送信息的tag是否匹配, 只要匹配上一个, 就返回true.
        if (NetworkState.getPingTags() != null && NetworkState.getPingTags().size() > 0 && messages != null && messages.size() > 0) {
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                ChatMessage2 message2 = messages.get(i);
                if (message2 == null || StringUtils.isEmpty(message2.getTag())) {
                    continue;
                }

                String data = message2.getTag();
                int configuredTagCount = NetworkState.getPingTags().size();
                for (int j = 0; j < configuredTagCount; j++) {
                    String configuredTag = NetworkState.getPingTags().get(j);
                    if (StringUtils.isEmpty(configuredTag)) {
                        continue;
                    }

                    if (configuredTag.equalsIgnoreCase(data)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private static void startTraceRoute(final Activity activity) {
        // The probe targets the chat base URL with its scheme removed; the targets stored by
        // handleNetworkConfig are not read here.
        String host = ChatManager.getInstance().getBaseUrl();
        host = stripScheme(host);

        // An empty host skips the probe; an exception while starting it is printed and swallowed.
        if (!StringUtils.isEmpty(host)) {
            try {
                TraceRoute.start(host, new NetPingListener(), new TraceRoute.Callback() {
                    @Override
                    public void complete(TraceRoute.TraceRouteResult result) {
                        System.out.println("network++ TraceRoute类型");
                        // These NetworkState values are set before the result is handled, so they
                        // describe the probe that produced it.
                        NetworkState.networkTag = "network,traceroute";
                        NetworkState.tagType = "traceroute";

                        // 1 为 TraceRouteResult 类型
                        handleTraceRouteResult(result, activity, 1);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void startPing(final Activity activity) {
        String host = ChatManager.getInstance().getBaseUrl();
        // 去除http和https
        host = stripScheme(host);

        if (!StringUtils.isEmpty(host)) {
            try {
                // Ping results carry type 2 and, unlike traceroute results, may end in a toast
                // with no dialog.
                Ping.start(host, 5, new NetPingListener(), new Ping.Callback() {
                    @Override
                    public void complete(Ping.PingResult result) {
                        System.out.println("network++ ping类型");
                        NetworkState.networkTag = "network,ping";
                        NetworkState.tagType = "ping";

                        // 2 为 ping类型
                        handlePingResult(result, activity, 2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String stripScheme(String host) {
        // 去除http和https
        if (!StringUtils.isEmpty(host)) {
            if (host.contains("https://")) {
                host = host.replace("https://", "");
            }

            if (host.contains("http://")) {
                host = host.replace("http://", "");
            }
        }
        return host;
    }

    /**
     * type is passed on to the dialog and then to sendPingMessage; this traceroute path never
     * checks timing.
     */
    private static void handleTraceRouteResult(TraceRoute.TraceRouteResult result, final Activity activity, final int type) {
        if (result == null) {
            return;
        }

        final String address = result.getAddress();

        // 向用户显示是否发送
        ELvaChatServiceSdk.OnNetworkPingCallback networkPingCallback = ChatManager.getInstance().getNetworkPingCallback();

        // With a host callback registered, the dialog appears only when it returns true for the
        // address; without one, the dialog is always shown.
        if (networkPingCallback != null) {
            if (networkPingCallback.onNetworkPingResult(address)) {
                showPingDialog(activity, address, type);
            }
        } else {
            // 显示对话框
            showPingDialog(activity, address, type);
        }
    }

    private static void handlePingResult(Ping.PingResult result, final Activity activity, final int type) {
        if (result == null) {
            return;
        }

        final String address = result.address;
        float averageTime = result.averageTime;

        // A fast ping ends the flow here, so the host callback is never consulted.
        if (toastIfPingOk(activity, averageTime)) {
            return;
        }

        // 向用户显示是否发送
        ELvaChatServiceSdk.OnNetworkPingCallback networkPingCallback = ChatManager.getInstance().getNetworkPingCallback();

        if (networkPingCallback != null) {
            if (networkPingCallback.onNetworkPingResult(address)) {
                showPingDialog(activity, address, type);
            }
        } else {
            // 显示对话框
            showPingDialog(activity, address, type);
        }
    }

    private static boolean toastIfPingOk(final Activity activity, float averageTime) {
        System.out.println("network++ avg:" + averageTime);
        // Only values strictly below 300 count as ok: 299.5 shows the toast and returns true,
        // while 300 returns false and the caller goes on to the dialog.
        if (300 > averageTime) {
            // The toast is posted to the UI thread and the method returns true without waiting for
            // it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(ResourceUtils.getIdentifier(activity, "string", "network_ping_ok")), Toast.LENGTH_SHORT).show();
                }
            });

            return true;
        }

        return false;
    }

    private static void showPingDialog(final Activity activity, final String address, final int type) {
        // The try covers only posting the runnable; the dialog code runs later on the UI thread,
        // outside it.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A finishing activity cannot host a dialog, so the request is dropped and
                    // pingDialogShowing is left unchanged.
                    if (activity.isFinishing()) {
                        return;
                    }

                    if (!pingDialogShowing) {
                        // The flag is set before building, so another request posted while this
                        // dialog is open is ignored rather than stacked.
                        pingDialogShowing = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(activity.getString(ResourceUtils.getIdentifier(activity, "string", "network_ping")));
                        builder.setPositiveButton(activity.getString(ResourceUtils.getIdentifier(activity, "string", "mark_yes")),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the positive button sends, and the probe address
                                        // becomes the message content.
                                        sendNetworkMessage(address, type);
                                        dialog.dismiss();
                                    }
                                });

                        builder.setNegativeButton(activity.getString(ResourceUtils.getIdentifier(activity, "string", "mark_no")),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog dialog = builder.create();
                        dialog.show();

                        // Both buttons dismiss the dialog, and this listener clears the flag on
                        // any dismissal.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                pingDialogShowing = false;
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tracked chat view gets the ping message with its own timestamp and starts its own
     * BackgroundSyncTask thread, so when both are tracked there are two messages and two threads.
     */
    private static void sendNetworkMessage(String content, int type) {
        ChatMainActivity mainActivity = ChatViewTracker.getMainActivity();
        ChatMainFragment mainFragment = ChatViewTracker.getMainFragment();

        if (mainActivity != null || mainFragment != null) {
            if (mainActivity != null) {
                mainActivity.sendPingMessage("0", content, String.valueOf(System.currentTimeMillis()), type);
                new Thread(new BackgroundSyncTask()).start();
            }

            if (mainFragment != null) {
                mainFragment.sendPingMessage("0", content, String.valueOf(System.currentTimeMillis()), type);
                new Thread(new BackgroundSyncTask()).start();
            }
        }
    }

}
