/*
 * Gives the axis service lookup its IRevenueService: buildAxisPoint ignores its class argument and
 * returns a new RevenueService on every call.
 */
package tv.athena.revenue.api;

import tv.athena.core.axis.AxisProvider;
import tv.athena.revenue.hide.RevenueService;

public final class IRevenueService$$AxisBinder implements AxisProvider<IRevenueService> {
    @Override
    public IRevenueService buildAxisPoint(Class<IRevenueService> aClass) {
        return new RevenueService();
    }
}
