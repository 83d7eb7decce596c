package pl.edu.velvaro.mobilny.entities.progs

import java.io.Serializable

import serialization.AlternateFieldName

import pl.edu.velvaro.mobilny.entities.LangDict

data class Stages(
  var id: String? = null,
  @AlternateFieldName("name") var description: LangDict? = null,
  var code: String? = null
) : Serializable
