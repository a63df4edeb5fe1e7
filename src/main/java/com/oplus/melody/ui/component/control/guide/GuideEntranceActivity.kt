package com.oplus.melody.ui.component.control.guide

/**
 * Route screen "/ui/guide_entrance": the control guide offered again for a device (route_value
 * names how it was entered), shown as ControlGuideActivity shows it.
 */
class GuideEntranceActivity : ControlGuideActivity()
