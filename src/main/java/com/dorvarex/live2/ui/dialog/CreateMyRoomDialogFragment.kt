/*
 * Shows a dialog where the user enters a room name and picks one of two room-type checkboxes,
 * either to create a room or to edit one. newInstance puts the mode, the starting name and the
 * type configs (as Gson JSON) into the arguments, and onCreate reads them back into the fields.
 * initViews fills the form from those fields and from the last name and type saved in
 * MultiProcessSharedPref, and wires up the controls. The start button checks the name, saves the
 * name and type for next time, dismisses the dialog, then calls MultiLiveStarter to create and
 * enter a room or to modify one.
 */
package com.dorvarex.live2.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.dorvarex.callme.commonresource.entity.MultiRoomTypeConfigVO
import com.dorvarex.callme.commonresource.util.DisplayUtils
import com.dorvarex.callme.framework.util.BasicConfig
import com.dorvarex.callme.framework.util.MultiProcessSharedPref
import com.dorvarex.callme.framework.widget.dialog.BaseDialog
import com.dorvarex.live2.MultiLiveStarter
import com.dorvarex.live2.ResourceIds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import tv.athena.util.ToastUtils

import java.net.URLDecoder

/**
 * Shows a dialog for creating a room or editing an existing one. Build it through newInstance so
 * the mode, starting name and room type configs are set in the arguments, which a recreated
 * dialog reads again.
 */
class CreateMyRoomDialogFragment(private var roomTypeConfigs: Map<Int, MultiRoomTypeConfigVO> = emptyMap()) : BaseDialog() {
    /**
     * Defaults to true, the same fallback onCreate uses when the argument is absent.
     */
    private var createMode = true
    /**
     * An empty value here makes initViews fall back to the last saved room name.
     */
    private var roomName = "";
    companion object {
        private const val KEY_CREATE_MODE = "key_create_mode"
        private const val KEY_ROOM_NAME = "key_room_name"
        private const val KEY_ROOM_TYPE_CONFIGS = "key_room_type_configs"

        /**
         * The configs go both to the constructor and into the arguments as JSON; onCreate then
         * replaces the constructor value with the parsed JSON.
         */
        fun newInstance(roomTypeConf: Map<Int, MultiRoomTypeConfigVO>, createMode: Boolean, srcName: String): CreateMyRoomDialogFragment {
            val df = CreateMyRoomDialogFragment(roomTypeConf)
            df.arguments = Bundle().apply {
                putBoolean(KEY_CREATE_MODE, createMode)
                putString(KEY_ROOM_NAME, srcName)
                putString(KEY_ROOM_TYPE_CONFIGS, Gson().toJson(roomTypeConf))
            }
            return df
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            createMode = getBoolean(KEY_CREATE_MODE, true)
            roomName = getString(KEY_ROOM_NAME) ?: ""
            // The TypeToken lets Gson turn the JSON object's string keys back into Int keys. If
            // the argument is missing, fromJson returns null and the map becomes empty.
            roomTypeConfigs = Gson().fromJson(getString(KEY_ROOM_TYPE_CONFIGS), object : TypeToken<Map<Int, MultiRoomTypeConfigVO>>() {}.type) ?: emptyMap()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds.layout.create_my_room_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // The transparent window background lets the inflated layout's own background show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.CENTER)
        // Falls back to fresh params when the window has no attributes, then fixes the width at
        // 300dp and wraps the height.
        val lp = dialog?.window?.attributes ?: WindowManager.LayoutParams()
        lp.width = DisplayUtils.dpToPx(300f)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = lp
    }

    private fun initViews() {
        val tvTitle = requireView().findViewById<TextView>(ResourceIds.id.tv_title)
        tvTitle.text = if (createMode) getString(ResourceIds.string.create_my_party) else getString(ResourceIds.string.edit_party_information);

        val btnStart = requireView().findViewById<Button>(ResourceIds.id.start)
        btnStart.text = if (createMode) getString(ResourceIds.string.start) else getString(ResourceIds.string.save)
        //启动房间名字
        if (TextUtils.isEmpty(roomName)) roomName = MultiProcessSharedPref.getInstance().getString("key_last_multi_room_name", "") ?: ""
        // The fallback name comes from the same key the start button writes, so an empty starting
        // name shows the name from the last save.
        requireView().findViewById<EditText>(ResourceIds.id.et_party_name).setText(roomName)
        // Puts the cursor after the prefilled text.
        requireView().findViewById<EditText>(ResourceIds.id.et_party_name).setSelection(requireView().findViewById<EditText>(ResourceIds.id.et_party_name).text.length)
        //房间类型
        val lastType = MultiProcessSharedPref.getInstance().getInt("key_last_multi_room_type", 2)
        // The stored type defaults to 2. Only a stored 1 checks option1; any other value checks
        // option2.
        if (lastType == 1) {
            requireView().findViewById<CheckBox>(ResourceIds.id.check_option1).isChecked = true
        } else {
            requireView().findViewById<CheckBox>(ResourceIds.id.check_option2).isChecked = true
        }
        //私密房公告说明
        if (roomTypeConfigs.containsKey(7)) {
            // billDesc is URL-decoded and then shown as HTML.
            requireView().findViewById<TextView>(ResourceIds.id.private_desc).text = Html.fromHtml(URLDecoder.decode(roomTypeConfigs[7]?.billDesc))
        }
        // With isLoggingEnabled, the checkboxes are hidden and the private description is shown.
        // Otherwise the checkboxes show only in create mode, and the description stays hidden.
        if (BasicConfig.isLoggingEnabled) {
            requireView().findViewById<Group>(ResourceIds.id.group_check).visibility = View.GONE
            requireView().findViewById<Group>(ResourceIds.id.group_private_desc).visibility = View.VISIBLE
        } else {

            if (createMode) {
                requireView().findViewById<Group>(ResourceIds.id.group_check).visibility = View.VISIBLE
                requireView().findViewById<Group>(ResourceIds.id.group_private_desc).visibility = View.GONE
            } else {
                requireView().findViewById<Group>(ResourceIds.id.group_check).visibility = View.GONE
                requireView().findViewById<Group>(ResourceIds.id.group_private_desc).visibility = View.GONE
            }
        }
        // The two checkboxes act as a pair: checking one unchecks the other. Unchecking a box
        // checks nothing, so both can end up unchecked. The start button then treats that as
        // option2.
        requireView().findViewById<CheckBox>(ResourceIds.id.check_option1).setOnCheckedChangeListener { btn, isChecked ->
            if (isChecked) requireView().findViewById<CheckBox>(ResourceIds.id.check_option2).isChecked = false
        }

        // Tapping a label checks its box, and that box's listener then unchecks the other one.
        requireView().findViewById<TextView>(ResourceIds.id.check_option1_desc).setOnClickListener {
            requireView().findViewById<CheckBox>(ResourceIds.id.check_option1).isChecked = true
        }
        requireView().findViewById<TextView>(ResourceIds.id.check_option2_desc).setOnClickListener {
            requireView().findViewById<CheckBox>(ResourceIds.id.check_option2).isChecked = true
        }

        requireView().findViewById<CheckBox>(ResourceIds.id.check_option2).setOnCheckedChangeListener { btn, isChecked ->
            if (isChecked) requireView().findViewById<CheckBox>(ResourceIds.id.check_option1).isChecked = false
        }

        requireView().findViewById<Button>(ResourceIds.id.start).setOnClickListener {
            // This local shadows the roomName field.
            val roomName = requireView().findViewById<EditText>(ResourceIds.id.et_party_name).text.toString()
            // A blank or whitespace-only name is rejected, but an accepted name is saved and sent
            // untrimmed.
            if (TextUtils.isEmpty(roomName.trim())) {
                ToastUtils.show(ResourceIds.string.toast_empty_room_name)
                return@setOnClickListener
            }
            MultiProcessSharedPref.getInstance().putString("key_last_multi_room_name", roomName)
            // Saves 1 for option1 and 2 otherwise. The next initViews reads this value to restore
            // the choice.
            MultiProcessSharedPref.getInstance().putInt("key_last_multi_room_type", if (requireView().findViewById<CheckBox>(ResourceIds.id.check_option1).isChecked) 1 else 2)
            // The dialog is dismissed before the checkbox is read again and the starter is called.
            dismiss()

            // This code differs from the saved 1/2 value. With logging enabled it is always 0.
            // Otherwise option1 checked gives 1, and anything else gives 0.
            val type = if (BasicConfig.isLoggingEnabled || !requireView().findViewById<CheckBox>(ResourceIds.id.check_option1).isChecked) 0 else 1 //判断房间类型
            if (createMode) { //创建房间
                // The first flag passed is the negation of isLoggingEnabled, the same flag that
                // chose which groups were shown.
                MultiLiveStarter.createAndEnterMultiLiveRoom(requireActivity(), !BasicConfig.isLoggingEnabled,roomName, type)
            } else { //编辑房间名字和权限
                MultiLiveStarter.modifyRoom(!BasicConfig.isLoggingEnabled,roomName, type)
            }
        }

        // Closing saves nothing and starts nothing.
        requireView().findViewById<ImageView>(ResourceIds.id.closeBtn).setOnClickListener { dismiss() }
    }

    /**
     * Returns a fixed name for this dialog to BaseDialog.
     */
    override fun getPageName(): String {
        return "CreateMyRoomDialogFragment"
    }

    /**
     * Does nothing beyond the superclass cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
