package app.favorites

// Creates the instance once on first access; the creator is released afterwards.
open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {

    private var creator: ((A) -> T)? = creator

    @Volatile private var value: T? = null

    /**
     * Only the first call's arg is used; later calls ignore it. The second null check inside the
     * lock stops two racing threads from both creating an instance.
     */
    fun getInstance(arg: A): T =
        value ?: synchronized(this) {
            value ?: creator!!(arg).also {
                value = it
                creator = null
            }
        }
}
