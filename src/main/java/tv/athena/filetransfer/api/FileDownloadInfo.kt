package tv.athena.filetransfer.api

/**
 * One file to fetch from [url] into [dir]/[fileName]. With [resume], the bytes already in that
 * file are kept and only the rest is asked for.
 */
class FileDownloadInfo(val url: String, val fileName: String, val dir: String, val resume: Boolean)
