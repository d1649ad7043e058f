package com.dorvarex.callme.framework.cronet2

class CronetConfig {


    private var timeoutMs: Int = 10000
    private var maxRetries: Int = 4
    private var idleSeconds: Int = 120
    private var maxStreams: Int = 8

    /**
     * Holds the packed int in decimal plus a comma, e.g. fourCc('A','B','C','D') = 1145258561.
     */
    private var encodingTag: String = CronetConfig.fourCc('B', 'Y', 'T', 'E').toString() + ","

    companion object {
        // Packs four characters into one int, first character in the lowest byte
        fun fourCc(c1: Char, c2: Char, c3: Char, c4: Char): Int {
            return ((c4.toInt() shl 24) + (c3.toInt() shl 16) + (c2.toInt() shl 8) + c1.toInt())
        }
    }
}
