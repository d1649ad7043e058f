/*
 * Single no-argument callback for a group party click.
 */
package com.dorvarex.guestclient.live.adapter

interface IGroupCLickListener {

    fun clickGroupParty()
}
