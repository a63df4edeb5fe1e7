/*
 * Describes one guide item: its animation, animation URI, title, content and hint are fixed at
 * construction, and a feedback value can be changed later. equals and hashCode use all six values,
 * so items compare by content.
 */
package app.guide

import app.settings.resource.AnimationInfo

public class GuideItemInfo public constructor(
    public final val animation: AnimationInfo,
    public final val animUri: String,
    public final val title: String,
    public final val content: String,
    public final val guideHint: String
) {
    /**
     * Starts at -1. Because equals and hashCode include it, setting it changes an item's hash and
     * whether it equals another item with the same fixed values.
     */
    public final var feedback: Int = -1

    public override fun toString(): String {
        return "GuideItemInfo(animationDo=" + this.animation + ", animUri=" + this.animUri + ", title=" + this.title + ", content=" + this.content + ", guideHint=" + this.guideHint + ", feedback=" + this.feedback + ")"
    }

    public override fun hashCode(): Int {
        return ((((this.animation.hashCode() * 31 + this.animUri.hashCode()) * 31 + this.title.hashCode()) * 31 + this.content.hashCode()) * 31 + this.guideHint.hashCode()) * 31 + this.feedback.hashCode()
    }

    public override operator fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is GuideItemInfo) {
            return false
        }
        if (this.animation != other.animation) {
            return false
        }
        if (this.animUri != other.animUri) {
            return false
        }
        if (this.title != other.title) {
            return false
        }
        if (this.content != other.content) {
            return false
        }
        if (this.guideHint != other.guideHint) {
            return false
        }
        return this.feedback == other.feedback
    }
}
