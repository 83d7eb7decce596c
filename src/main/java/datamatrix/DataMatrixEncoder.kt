/*
 * Chooses the cheapest of six encodation modes, numbered 0 to 5, by looking ahead through the
 * text, and supplies the character tests and error helper this choice relies on.
 * chooseEncodingMode adds a per-character cost for every mode. After at least four characters it
 * can stop early when one mode is clearly ahead. At the end of the text it calls computeMinCost to
 * round the costs up and mark the ties, then picks from the tied modes. filterFunctions and
 * hasUnannotatedStringParam are a separate reflection filter that drops functions taking one plain
 * String parameter.
 */
package datamatrix

import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.jvm.javaType

// keeps only the functions that are not single unannotated String parameter functions
internal fun filterFunctions(methods: Collection<KCallable<*>>, skippedParams: Set<Any>): ArrayList<KFunction<*>> {
  // Each element is cast to KFunction, so any other kind of KCallable in methods makes the cast
  // throw ClassCastException.
  val filtered = ArrayList<KFunction<*>>()
  for (func in methods) {
    if (!hasUnannotatedStringParam(func as KFunction<*>, skippedParams)) {
      filtered.add(func)
    }
  }

  return filtered
}

// rounds the costs up and marks every mode that shares the minimum cost
fun computeMinCost(cost: FloatArray, ceilCost: IntArray, numBetCs: ByteArray): Int {
  // Cleared first so that marks left by an earlier call cannot survive into this result; both
  // arrays need at least six slots.
  numBetCs.fill(0)

  var min = Integer.MAX_VALUE

  for (i in 0..5) {
    ceilCost[i] = Math.ceil(cost[i].toDouble()).toInt()
    if (min > ceilCost[i]) {
      min = ceilCost[i]
      // A new lower minimum wipes the earlier marks, so only modes equal to the final minimum stay
      // marked. For example, ceilings 3,2,2,4,4,3 give min 2 with modes 1 and 2 marked.
      numBetCs.fill(0)
    }

    if (min == ceilCost[i]) {
      ++numBetCs[i]
    }
  }

  return min
}

fun throwIllegalCharacter(c: Char) {
  // A Char is at most 0xFFFF, so the hex is one to four digits and is zero-padded to four. For
  // example, 'é' gives "00e9".
  val hex = Integer.toHexString(c.code)
  throw IllegalArgumentException(
    "Illegal character: $c (0x" + "0000".substring(0, 4 - hex.length) + hex + ")"
  )
}

fun isDigit(c: Char): Boolean {
  return c in '0'..'9'
}

fun isExtendedAscii(c: Char): Boolean {
  return '\u0080' <= c && c <= '\u00ff'
}

fun isUpperOrDigitOrSpace(c: Char): Boolean {
  return c == ' ' || c in '0'..'9' || c in 'A'..'Z'
}

fun isLowerOrDigitOrSpace(c: Char): Boolean {
  return c == ' ' || c in '0'..'9' || c in 'a'..'z'
}

fun isSpecialOrAlnum(c: Char): Boolean {
  return c == '\r' || c == '*' || c == '>' || c == ' ' || c in '0'..'9' || c in 'A'..'Z'
}

/**
 * True only for exactly one parameter that is not in skippedParams, has Java type String and lacks
 * the JsonProperty annotation.
 */
internal fun hasUnannotatedStringParam(func: KFunction<*>, skippedParams: Set<Any?>): Boolean {
  // KFunction.parameters includes any instance or extension receiver, so only a function whose
  // whole parameter list is one entry can match.
  return func.parameters.size == 1 &&
    func.parameters[0].name !in skippedParams &&
    func.parameters[0].type.javaType == String::class.java &&
    func.parameters[0].annotations.none { it is JsonProperty }
}

// looks ahead from startPos and returns the encodation mode (0-5) with the lowest cost
fun chooseEncodingMode(text: String, startPos: Int, curMode: Int): Int {
  // Keeps the current mode when startPos is already at or past the end; only the final mode 3 or 4
  // check can then change it.
  var newMode = curMode
  if (startPos < text.length) {
    val cost: FloatArray
    // The current mode starts at zero cost. From mode 0 the others start at 1, and mode 5 at 1.25;
    // from any other mode, mode 0 starts at 1, the others at 2 and mode 5 at 2.25.
    if (curMode == 0) {
      cost = floatArrayOf(0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.25f)
    } else {
      cost = floatArrayOf(1.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.25f)
      cost[curMode] = 0.0f
    }

    var idx = 0

    while (true) {
      val pos = startPos + idx
      if (pos == text.length) {
        val ceilCost = IntArray(6)
        val numBetC = ByteArray(6)
        val min = computeMinCost(cost, ceilCost, numBetC)
        var numMins = 0
        for (b in numBetC) {
          numMins += b
        }

        // Mode 0 wins any tie it is part of. Otherwise a single minimum is taken in the order 5,
        // 4, 2, 3. A tie among other modes, or a minimum held only by mode 1, gives mode 1.
        if (ceilCost[0] == min) {
          newMode = 0
        } else if (numMins == 1 && numBetC[5] > 0) {
          newMode = 5
        } else if (numMins == 1 && numBetC[4] > 0) {
          newMode = 4
        } else if (numMins == 1 && numBetC[2] > 0) {
          newMode = 2
        } else if (numMins == 1 && numBetC[3] > 0) {
          newMode = 3
        } else {
          newMode = 1
        }
        break
      }

      val c = text[pos]
      ++idx
      if (isDigit(c)) {
        // Digits cost half each, so two digits share one unit. Other characters first round the
        // running cost up, then add 1, or 2 for extended characters. For example, "12A" from 0
        // costs 0.5, 1.0 and then ceil(1.0)+1 = 2.0.
        cost[0] += 0.5f
      } else if (isExtendedAscii(c)) {
        cost[0] = Math.ceil(cost[0].toDouble()).toFloat() + 2.0f
      } else {
        cost[0] = Math.ceil(cost[0].toDouble()).toFloat() + 1.0f
      }

      if (isUpperOrDigitOrSpace(c)) {
        // Modes 1 to 3 add costs in thirds by character class, mode 4 adds quarters for ' '..'^',
        // and mode 5 adds a flat 1 per character.
        cost[1] += 0.6666667f
      } else if (isExtendedAscii(c)) {
        cost[1] += 2.6666667f
      } else {
        cost[1] += 1.3333334f
      }

      if (isLowerOrDigitOrSpace(c)) {
        cost[2] += 0.6666667f
      } else if (isExtendedAscii(c)) {
        cost[2] += 2.6666667f
      } else {
        cost[2] += 1.3333334f
      }

      if (isSpecialOrAlnum(c)) {
        cost[3] += 0.6666667f
      } else if (isExtendedAscii(c)) {
        cost[3] += 4.3333335f
      } else {
        cost[3] += 3.3333333f
      }

      if (c >= ' ' && c <= '^') {
        cost[4] += 0.75f
      } else if (isExtendedAscii(c)) {
        cost[4] += 4.25f
      } else {
        cost[4] += 3.25f
      }

      cost[5] += 1.0f
      // Early exits are tried only once four or more characters are counted. They are checked in
      // the order 0, 5, 4, 2, 3, 1: mode 0 must be strictly below all others, while the other
      // modes must beat the rest by more than one.
      if (idx >= 4) {
        val ceilCost = IntArray(6)
        val numBetC = ByteArray(6)
        computeMinCost(cost, ceilCost, numBetC)
        if (ceilCost[0] < Math.min(
            ceilCost[5].coerceAtMost(ceilCost[1].coerceAtMost(ceilCost[2].coerceAtMost(ceilCost[3]))),
            ceilCost[4]
          )) {
          newMode = 0
          break
        }

        if (ceilCost[5] < ceilCost[0] || ceilCost[5] + 1 < Math.min(
            ceilCost[1],
            Math.min(ceilCost[2], Math.min(ceilCost[3], ceilCost[4]))
          )
        ) {
          newMode = 5
          break
        }

        if (ceilCost[4] + 1
          < Math.min(
            Math.min(
              ceilCost[5],
              ceilCost[1].coerceAtMost(ceilCost[2].coerceAtMost(ceilCost[3]))
            ),
            ceilCost[0]
          )
        ) {
          newMode = 4
          break
        }

        if (ceilCost[2] + 1 < Math.min(
            Math.min(
              ceilCost[5],
              ceilCost[1].coerceAtMost(ceilCost[4].coerceAtMost(ceilCost[3]))
            ),
            ceilCost[0]
          )
        ) {
          newMode = 2
          break
        }

        if (ceilCost[3] + 1 < Math.min(
            Math.min(
              ceilCost[5],
              ceilCost[1].coerceAtMost(ceilCost[4].coerceAtMost(ceilCost[2]))
            ),
            ceilCost[0]
          )
        ) {
          newMode = 3
          break
        }

        if (ceilCost[1] + 1 < Math.min(
            ceilCost[0],
            Math.min(
              ceilCost[5],
              Math.min(ceilCost[4], ceilCost[2])
            )
          )
        ) {
          // If mode 1 is above mode 3 nothing is chosen here and the lookahead goes on.
          if (ceilCost[1] < ceilCost[3]) {
            newMode = 1
            break
          }

          if (ceilCost[1] == ceilCost[3]) {
            newMode = 1
            // On a tie with mode 3, scanning runs until a character outside isSpecialOrAlnum
            // appears; reaching '\r', '*' or '>' first switches the choice to mode 3.
            for (i in startPos + idx + 1 until text.length) {
              val nx = text[i]
              if (nx == '\r' || nx == '*' || nx == '>') {
                newMode = 3
                break
              }

              if (!isSpecialOrAlnum(nx)) {
                break
              }
            }
            break
          }
        }
      }
    }
  }

  // Staying in mode 3 needs the next up to three characters to pass isSpecialOrAlnum, and staying
  // in mode 4 needs the next up to four to lie in ' '..'^'; otherwise mode 0 is returned.
  if (curMode == 3 && newMode == 3) {
    for (i in startPos until Math.min(startPos + 3, text.length)) {
      if (!isSpecialOrAlnum(text[i])) {
        return 0
      }
    }
  } else if (curMode == 4 && newMode == 4) {
    for (i in startPos until Math.min(startPos + 4, text.length)) {
      val c = text[i]
      if (!(c >= ' ' && c <= '^')) {
        return 0
      }
    }
  }

  return newMode
}
