package app.garlezo

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats

/**
 * Bound reference to loadNodeStatistics taking two arguments; invoke casts the receiver to
 * Fragment, so any other receiver throws ClassCastException.
 */
class StatisticsLoadRequestListener(
  receiver: Any
) : FunctionReferenceImpl(
  2,
  receiver,
  StatisticsLoader::class.java,
  "loadNodeStatistics",
  "loadNodeStatistics(Landroidx/fragment/app/Fragment;Ljava/lang/String;Lkotlin/jvm/functions/Function1;)V",
  1
), Function2<String, Function1<@ParameterName(name = "nodes")List<TestNodeStats>, Unit>, Unit> {
  // Forwards to the bound fragment held by the reference
  override
  fun invoke(nodeId: String, callback: Function1<List<TestNodeStats>, Unit>) {
    // Brings the Fragment extension into scope.
    with(StatisticsLoader) {
      (receiver as Fragment).loadNodeStatistics(nodeId, callback)
    }
  }
}
