/*
 * An empty class with no members or behaviour.
 */
package com.im.hide.conversation.model

class ModelPlaceholder
