package B4

/** Thrown for an enum ordinal a when has no branch for. */
typealias b_2 = NoWhenBranchMatchedException
