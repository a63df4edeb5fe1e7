package selection

import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import java.util.Objects

/**
 * Picks segments (tracks) out of a track group: each segment of a group is described by a
 * [SegmentInfo] that a [Segment.Factory] builds from the group and the renderer's support flags.
 */
class SegmentSelector {

    /** The selection parameters a segment is judged against. */
    interface Parameters

    abstract class Segment {
        /** Builds the segment infos of one track group for the renderer at [index]. */
        fun interface Factory<T> {
            fun buildSegments(index: Int, group: TrackGroup, supports: IntArray): List<T>
        }
    }

    /**
     * One segment of [group]: the track at [position], rendered by the renderer at [index], with
     * that renderer's format [support] flags.
     */
    class SegmentInfo(
        val index: Int,
        val group: TrackGroup,
        val position: Int,
        val parameters: Parameters,
        val support: Int
    ) {
        val format: Format = group.getFormat(position)

        override fun equals(other: Any?): Boolean = other is SegmentInfo &&
            index == other.index && group == other.group && position == other.position

        override fun hashCode(): Int = Objects.hash(index, group, position)
    }
}
