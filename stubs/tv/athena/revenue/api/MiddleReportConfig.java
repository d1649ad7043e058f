// Stand-in for the maker's revenue SDK (not served by any registry).
package tv.athena.revenue.api;

import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter;

public class MiddleReportConfig {
    private final String product;
    private final float sampleRate;
    private final IReporter reporter;

    public MiddleReportConfig(String product, float sampleRate, IReporter reporter) {
        this.product = product;
        this.sampleRate = sampleRate;
        this.reporter = reporter;
    }

    public String getProduct() { return product; }

    public float getSampleRate() { return sampleRate; }

    public IReporter getReporter() { return reporter; }
}
