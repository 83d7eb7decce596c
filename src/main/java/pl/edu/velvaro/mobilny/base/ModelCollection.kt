package pl.edu.velvaro.mobilny.base

import app.base.Timestamped
import app.base.TimestampedMap

/**
 * Grouping of models: a map where keys are arbitrary strings and values are models.
 */
abstract class ModelCollection<V : Timestamped> : TimestampedMap<String, V>()
