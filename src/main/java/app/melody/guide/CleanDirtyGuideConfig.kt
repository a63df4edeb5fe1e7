/*
 * Holds a nullable list of animation cards for a feature config. The setter stores the list as
 * given and the getter returns that same list.
 */
package app.melody.guide

import app.settings.resource.MelodyFeatureBase

class CleanDirtyGuideConfig : MelodyFeatureBase()
{
	private var mCleanDirtyGuidePages: List<AnimationCard?>? = null

	fun getCleanDirtyGuidePages(): List<AnimationCard?>?
	{
		return mCleanDirtyGuidePages
	}

	fun setCleanDirtyGuidePages(pages: List<AnimationCard?>?)
	{
		mCleanDirtyGuidePages = pages
	}
}
