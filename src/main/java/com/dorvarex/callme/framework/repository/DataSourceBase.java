/*
 * An empty abstract base with no members, giving data source classes a common type.
 */
package com.dorvarex.callme.framework.repository;

public abstract class DataSourceBase {
}
