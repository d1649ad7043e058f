/*
 * Hands out one shared AbTestClient, created when the class loads, typed as an IYYABTestClient.
 */
package com.yy.abtest;

import com.yy.abtest.core.AbTestClient;

public class AbTestManager {

    private static AbTestClient client = new AbTestClient();

    private AbTestManager(){
    }

    public static IYYABTestClient getClient(){
        return client;
    }
}
