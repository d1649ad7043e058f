package com.dorvarex.callme.personal.api

/**
 * place holder for api
 */
class ApiPlaceholder {
}
