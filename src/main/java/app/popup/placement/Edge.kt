/*
 * Enumerates four edge values, START, END, TOP and BOTTOM, with no extra data.
 */
package app.popup.placement

enum class Edge {
    START,
    END,
    TOP,
    BOTTOM
}
