/*
 * Captures List<Resource> as a runtime Type so Gson keeps the element type.
 */
package com.dorvarex.callme.personal

import com.dorvarex.callme.personal.api.bean.Resource
import com.google.gson.reflect.TypeToken

class ResourceListType : TypeToken<List<Resource>>()
