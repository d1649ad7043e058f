/*
 * Builds the IFeedbackLogService for the Axis service registry: each buildAxisPoint call returns a
 * new FeedbackLogService, whatever class argument it gets.
 */
package com.dorvarex.callme.feedback;

import com.dorvarex.callme.feedback.impl.FeedbackLogService;

import tv.athena.core.axis.AxisProvider;

public final class IFeedbackLogService$$AxisBinder implements AxisProvider<IFeedbackLogService> {
    @Override
    public IFeedbackLogService buildAxisPoint(Class<IFeedbackLogService> aClass) {
        return new FeedbackLogService();
    }
}
