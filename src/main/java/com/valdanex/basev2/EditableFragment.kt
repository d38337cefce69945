package com.valdanex.basev2

/**
 * A tab whose editing state the back key clears before it navigates.
 */
interface EditableFragment
