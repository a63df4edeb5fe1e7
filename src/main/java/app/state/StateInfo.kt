package app.state

/**
 * The state that travels between processes as JSON under the "value" key of a bundle.
 */
class StateInfo
