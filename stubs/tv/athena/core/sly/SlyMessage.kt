// Stand-in for the maker's Sly message SDK (not served by any registry).
package tv.athena.core.sly

/** A message passed through [ComponentRegistry] to `@MessageBinding` handlers. */
interface SlyMessage
