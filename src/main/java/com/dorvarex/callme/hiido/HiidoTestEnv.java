/*
 * Answers two questions about the Hiido test environment, whether it is open and which test IP to
 * use, by asking the laboratory service obtained from ServiceAxis. Both methods check
 * AppInfo.isDebug first and return a fixed answer, false or an empty string, in a non-debug build
 * or when ServiceAxis returns no service.
 */
package com.dorvarex.callme.hiido;

import android.content.Context;

import com.dorvarex.callme.laboratory.ILaboratoryService;

import tv.athena.core.axis.ServiceAxis;
import tv.athena.util.AppInfo;

/**
 * Hiido的测试环境
 */
public class HiidoTestEnv {
    /**
     * 是否开放hiido的测试环境
     *
     * @return 仅在debug包中由实验室服务决定；否则为false
     */
    public static boolean isTestEnvOpen(Context context) {
        boolean debug = AppInfo.isDebug;
        if (debug) {
            ILaboratoryService laboratoryService = ServiceAxis.INSTANCE.getService(ILaboratoryService.class);
            // A missing service gives the same answer as a non-debug build, so callers never see a
            // null service.
            if (laboratoryService == null) {
                return false;
            } else {
                return laboratoryService.isHiidoTestEnvOpen(context);
            }
        } else {
            return false;
        }

    }


    /**
     * 用来获得hiido的测试IP
     *
     * @return 仅在debug包中由实验室服务提供；否则为空串
     */
    public static String getTestIp(Context context) {
        boolean debug = AppInfo.isDebug;
        if (debug) {
            ILaboratoryService laboratoryService = ServiceAxis.INSTANCE.getService(ILaboratoryService.class);
            if (laboratoryService == null) {
                return "";
            } else {
                return laboratoryService.getHiidoTestIp(context);
            }
        } else {
            return "";
        }
    }
}
