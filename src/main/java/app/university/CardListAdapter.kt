/*
 * Shows electronic ID codes and cards inside a generic list. Items whose argument bundle holds an
 * EidCode or EidCard under "LIST_ITEM" get their own view types, and all other items fall back to
 * the base adapter. getItemViewType picks the type and onCreateViewHolder builds the matching
 * view. onBindViewHolder reads the same bundle entry again to fill that view, set its expanded
 * state and spoken text, attach click listeners and decide whether card previews appear.
 */
package app.university

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.base.ActionClickListener
import calendar.EntryClickListener
import app.common.CardGeneratorFactory
import eid.EidCard
import eid.EidCode
import app.listing.EmptyBundleAction
import app.listing.GenericListAdapter
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.pellebex.ActionClickListener as CodeActionClickListener
import app.pellebex.BarcodeClickListener
import app.pellebex.BarcodeFragment
import app.pellebex.CardClickAction
import app.pellebex.CardClickAction2
import app.pellebex.CardClickAction3
import app.pellebex.CardClickAction4
import app.pellebex.CodeItemView
import pl.edu.velvaro.mobilny.eID.generators.CardGenerator
import pl.edu.velvaro.mobilny.eID.generators.PhdCardGenerator
import pl.edu.velvaro.mobilny.eID.generators.StudentCardGenerator
import pl.edu.velvaro.mobilny.entities.cards.CardType
import pl.edu.velvaro.mobilny.entities.users.User
import pl.poznan.ue.mobilny.R

class CardListAdapter(values: List<GenericListItem>) : GenericListAdapter(values, EmptyBundleAction) {
    override fun getItemViewType(position: Int): Int {
        // Computed first so it can be returned for items that hold neither an ID code nor a card.
        val viewType = super.getItemViewType(position)
        // Example: a GenericListItemContent whose bundle holds an EidCard under "LIST_ITEM" yields
        // 1001, while a null bundle or another item kind yields the base type.
        return  when ((items[position] as? GenericListItemContent)?.arguments?.getSerializable("LIST_ITEM")) {
            is EidCode -> 1000
            is EidCard -> 1001
            else -> viewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // One set of params is shared by both custom views: full row width, with the height
        // wrapping the content.
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Type 1000 gets a code item view and 1001 a barcode view, and the base adapter creates
        // every other type.
        return when(viewType) {
            1000 -> {
                CardViewHolder(CodeItemView(parent.context).apply {
                    this.layoutParams = layoutParams
                })
            }

            1001 -> {
                ItemViewHolder(BarcodeFragment(parent.context).apply { this.layoutParams = layoutParams })
            }

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch is by holder class, and each branch reads the payload again and casts it; a
        // payload of the wrong class makes the branch return without touching the view.
        when(holder) {
            is CardViewHolder -> {
                ((items[position] as? GenericListItemContent)?.arguments?.getSerializable("LIST_ITEM") as? EidCode)?.let { code ->
                    with(holder.view) {
                        item = code

                        titleView.text = code.title

                        extendedContainer.visibility = if (code.stateOpen) View.VISIBLE else View.GONE
                        // The spoken text joins the title with the action a tap would take: an
                        // open code titled "A" reads "A, " plus the hide string, and a null title
                        // makes the text start with a comma.
                        basicContainer.contentDescription = listOf(code.title ?: "", context.getString(if (code.stateOpen) R.string.accessibility_hide else R.string.accessibility_expand)).joinToString(", ")

                        codeValueView.text = code.displayCode

                        aztecButton.setOnClickListener(CodeActionClickListener(0, this, code))

                        barcodeButton.setOnClickListener(BarcodeClickListener(0, this, code))
                    }
                } ?: run {
                    return
                }
            }

            is ItemViewHolder -> {
                ((items[position] as? GenericListItemContent)?.arguments?.getSerializable("LIST_ITEM") as? EidCard)?.let { eidCard ->
                    with(holder.view) {
                        this.card = eidCard

                        title.text = eidCard.title

                        extendedContainer.visibility = if (eidCard.stateOpen) View.VISIBLE else View.GONE
                        basicContainer.contentDescription = listOf(eidCard.title ?: "", context.getString(if (eidCard.stateOpen) R.string.accessibility_hide else R.string.accessibility_expand)).joinToString(", ")

                        // The library row shows only when the card exists and its barcode number
                        // is non-null and not blank.
                        val hasBarcode = eidCard.card?.barcodeNumber?.isNotBlank() == true
                        libraryContainer.visibility = if (hasBarcode) View.VISIBLE else View.GONE
                        libraryContainer.contentDescription = context.getString(R.string.eid_barcode_number) + ": " + (eidCard.card?.barcodeNumber ?: "")

                        buttonLibraryAztec.setOnClickListener(CardClickAction(0, this, eidCard))
                        buttonLibraryBarcode.setOnClickListener(CardClickAction2(0, this, eidCard))

                        // The same rule applies to the contactless chip UID, which controls the
                        // second row.
                        val hasContactless = eidCard.card?.contactlessChipUid?.isNotBlank() == true
                        mifareContainer.visibility = if (hasContactless) View.VISIBLE else View.GONE
                        mifareContainer.contentDescription = context.getString(R.string.eid_mifare_number) + ": " + (eidCard.card?.contactlessChipUid ?: "")

                        buttonMifareAztec.setOnClickListener(CardClickAction3(this, eidCard))
                        buttonMifareBarcode.setOnClickListener(EntryClickListener(1, this, eidCard))

                        buttonCardFront.setOnClickListener(ActionClickListener(1, this, eidCard))
                        buttonCardBack.setOnClickListener(CardClickAction4(this, eidCard))

                        // Student and PhD cards get their own generators, and any other type,
                        // including a missing card or type, builds the factory's class
                        // reflectively. getConstructor requires that class to have a constructor
                        // taking exactly (View, Resources, User, Context). Every branch replaces a
                        // missing user with a default User.
                        val generator: CardGenerator = when (eidCard.card?.type) {
                            CardType.STUDENT -> StudentCardGenerator(this, context.resources, eidCard.user ?: User(), context)
                            CardType.PHD -> PhdCardGenerator(this, context.resources, eidCard.user ?: User(), context)
                            else -> CardGeneratorFactory.emptyStaffClass
                                .getConstructor(View::class.java, Resources::class.java, User::class.java, Context::class.java)
                                .newInstance(this, context.resources, eidCard.user ?: User(), context)
                        }

                        // Both previews follow the one generator's isDisabled answer, so they are
                        // shown or hidden together.
                        frontSidePreview.visibility = if (generator.isDisabled()) View.GONE else View.VISIBLE
                        backSidePreview.visibility = if (generator.isDisabled()) View.GONE else View.VISIBLE
                    }
                } ?: run {
                    return
                }
            }

            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The holders carry their view with its concrete type so that binding can reach its fields.
     */
    class CardViewHolder(val view: CodeItemView) : RecyclerView.ViewHolder(view)
    class ItemViewHolder(val view: BarcodeFragment) : RecyclerView.ViewHolder(view)
}
