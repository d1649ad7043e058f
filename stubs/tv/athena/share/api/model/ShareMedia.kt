// Stand-in for the maker's share SDK (not served by any registry).
package tv.athena.share.api.model

import android.net.Uri

/** What is shared. */
abstract class ShareMedia

class ShareLinkMedia(val uri: Uri) : ShareMedia()

class ImageMedia(val uri: Uri) : ShareMedia()

/** Obfuscated name of the text media. */
class e(val text: String) : ShareMedia()

class ShareMediaContent(val title: String, val text: String, val media: ShareMedia)
