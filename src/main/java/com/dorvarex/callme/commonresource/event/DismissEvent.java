/*
 * SlyMessage event that carries no data; only its type tells receivers anything.
 */
package com.dorvarex.callme.commonresource.event;

import tv.athena.core.sly.SlyMessage;

public class DismissEvent implements SlyMessage {
}
