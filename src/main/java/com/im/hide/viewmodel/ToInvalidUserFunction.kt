/*
 * Serves as an error fallback that replaces any throwable with User(-1), the id that
 * ChatInitFunction treats as failed.
 */
package com.im.hide.viewmodel

import com.hummer.im.model.id.User
import io.reactivex.functions.Function

/**
 * 出错时返回id为-1的用户
 */
object ToInvalidUserFunction : Function<Throwable, User> {
    override fun apply(t: Throwable): User {
        return User(-1)
    }
}
