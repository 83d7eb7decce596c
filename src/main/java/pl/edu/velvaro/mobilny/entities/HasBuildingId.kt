/*
 * Single-property contract for entities tied to a building; the id may be null.
 */
package pl.edu.velvaro.mobilny.entities

/**
 * An entity placed in a building, so lists of them can be reduced to their building ids.
 */
interface HasBuildingId {
    val buildingId: String?
}
