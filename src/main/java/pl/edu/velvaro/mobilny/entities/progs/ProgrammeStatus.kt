package pl.edu.velvaro.mobilny.entities.progs

import com.fasterxml.jackson.annotation.JsonProperty as FieldName

enum class ProgrammeStatus {
  @FieldName("active")
  ACTIVE,

  @FieldName("cancelled")
  CANCELLED,

  @FieldName("graduated_end_of_study")
  GRADUATED_END_OF_STUDY,

  @FieldName("graduated_before_diploma")
  GRADUATED_BEFORE_DIPLOMA,

  @FieldName("graduated_diploma")
  GRADUATED_DIPLOMA
}
