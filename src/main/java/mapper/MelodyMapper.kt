package mapper

/**
 * A mapper listener; Source is where its values come from.
 */
interface MelodyMapper {
    interface Source
}
