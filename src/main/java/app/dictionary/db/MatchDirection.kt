/*
 * Tells findBestChain which neighbours of the clicked word to try; None alternates between them.
 */
package app.dictionary.db

enum class MatchDirection {
    Left,
    Right,
    None
}
