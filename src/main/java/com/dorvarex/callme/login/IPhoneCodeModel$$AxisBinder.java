/*
 * Supplies an IPhoneCodeModel by returning a fresh PhoneCodeModelImpl on each call, ignoring the
 * class argument.
 */
package com.dorvarex.callme.login;

import com.dorvarex.callme.login.service.PhoneCodeModelImpl;

import tv.athena.core.axis.AxisProvider;

public final class IPhoneCodeModel$$AxisBinder implements AxisProvider<IPhoneCodeModel> {
    @Override
    public IPhoneCodeModel buildAxisPoint(Class<IPhoneCodeModel> aClass) {
        return new PhoneCodeModelImpl();
    }
}
