// Stand-in for the Thunder media engine (com.thunder.livesdk; the maker's SDK, not served by any registry).
package com.thunder.livesdk;

public class LiveTranscoding {
}
