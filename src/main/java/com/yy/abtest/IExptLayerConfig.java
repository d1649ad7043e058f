/*
 * Contract for experiment config sources: initialise, fetch configs and look one up by key.
 */
package com.yy.abtest;

import com.yy.abtest.model.ExptConfig;

public interface IExptLayerConfig {
    public ExptConfig getExperiment(String configKey);
    public void getExperimentConfig();
    void init();
}
