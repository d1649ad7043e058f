package tv.athena.live.component.business.report

import tv.athena.live.base.component.BaseComponent

/**
 * The report component. The component lists name it, but none of the lists the app builds holds
 * it, so nothing creates it; it has no parts of its own.
 */
class ReportComponent : BaseComponent()
