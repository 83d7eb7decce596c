package chip

/**
 * Reader of the card chip that answers the library card reader; it holds no state.
 */
class ChipReader
