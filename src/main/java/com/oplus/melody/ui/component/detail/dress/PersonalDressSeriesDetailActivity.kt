package com.oplus.melody.ui.component.detail.dress

/**
 * The dress series detail screen is the dress detail screen: the series detail callbacks close it
 * when the earphone disconnects.
 */
typealias PersonalDressSeriesDetailActivity = PersonalDressDetailActivity
