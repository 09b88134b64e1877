package stream

// StartupTask kind 5 is a remember {} factory that makes a Wrapper around a new Source. The first commit
// holds nothing else of either, so they are only what that line constructs.

class Source

class Wrapper(val source: Source)
