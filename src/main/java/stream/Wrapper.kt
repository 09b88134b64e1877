package stream

// What StartupTask kind 5, a remember {} factory, makes: a Wrapper around a new Source.

class Source

class Wrapper(val source: Source)
