/*
 * Lets EidCard and EidCode report whether their required fields are filled.
 */
package eid

interface EidRecord
{
    fun isComplete(): Boolean
}
