package vpn

/**
 * Connection bookkeeping shared by the screens: the splash resets it, the exit screen asks for a
 * stop.
 */
object VpnConnectionManager {
    var connectionAttempts = 0
    private var connecting = false
    private var active = false

    @JvmField
    val state = State()

    fun setConnecting(value: Boolean) {
        connecting = value
    }

    fun setActive(value: Boolean) {
        active = value
    }

    class State {
        var stopRequested = false
    }
}
