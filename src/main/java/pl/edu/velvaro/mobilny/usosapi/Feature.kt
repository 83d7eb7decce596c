/*
 * Declares a closed set of app features as singleton objects in three families: whole modules,
 * elements inside modules, and server API fields. Each object fixes a minimum API version, a
 * config-disabled flag and a user predicate, and derives its name from its own qualified class
 * name. Callers gate work through runIfEnabled, which passes the feature and a user to
 * FeaturesChecker.isEnabled and runs the block only when that returns true.
 */
package pl.edu.velvaro.mobilny.usosapi

import app.config.UserModel
import android.text.TextUtils
import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.apisrv.ApiVersion

@Suppress("unused")
sealed class Feature(val minApiVersion: ApiVersion,
                     val isDisabledInConfig: Boolean,
                     val userRequirements: (user: UserModel?) -> Boolean) : Serializable {
    sealed class Module(
        minApiVersion: ApiVersion = ApiVersion("6.4.0.0-0"),
        isDisabledInConfig: Boolean = false,
        userRequirements: (user: UserModel?) -> Boolean = ModuleAlwaysTrue)
        : Feature(minApiVersion, isDisabledInConfig, userRequirements) {

        /**
         * Keeps only the last segment of the qualified name, so Feature.Module.Grades is named
         * Grades, and renaming an object changes this string. The !! would throw for a class
         * without a qualified name, but every subclass here is a named object.
         */
        override val name = this::class.qualifiedName!!.split('.').last()


        object Map : Module(isDisabledInConfig = false)
        object Groups : Module(isDisabledInConfig = false)
        object Grades : Module(isDisabledInConfig = false, userRequirements = GradesRequirement)
        object Calendar : Module(minApiVersion = ApiVersion(""))
        object Payments : Module(minApiVersion = ApiVersion(""), isDisabledInConfig = false, userRequirements = PaymentsRequirement)
        object News : Module(isDisabledInConfig = false, userRequirements = NewsRequirement)
        object UsefulInfo : Module(isDisabledInConfig = false)
        object Buildings : Module(minApiVersion = ApiVersion("6.5.2.0-9"))
        object Theses : Module(minApiVersion = ApiVersion(""), isDisabledInConfig = true)
        object QrScanner : Module(isDisabledInConfig = true)
        object UsosMail : Module()
        object Timetable : Module(isDisabledInConfig = false)
        object Registrations : Module(isDisabledInConfig = true, userRequirements = RegistrationsRequirement)
        object SeldaRel : Module(isDisabledInConfig = true,
                userRequirements = SeldaRelRequirement)
        object MCitizen : Module(minApiVersion = ApiVersion("6.5.1.0-4"), userRequirements = MCitizenRequirement)
        object Protocols : Module(minApiVersion = ApiVersion(""), userRequirements = ProtocolsRequirement)
        object EId : Module()
        object WelraNor : Module(minApiVersion = ApiVersion("6.5.0.0-1"), isDisabledInConfig = true,
                userRequirements = WelraNorRequirement)
        /**
         * Apart from modules on the always-true default, only EmployeeSurveys and SeldaRel accept
         * a null user. Attendance, Protocols and WelraNor test staffStatus > 0, which rejects both
         * null and negative values. Grades, Payments, Registrations, Surveys and Tests accept only
         * users whose isStudent() is true.
         */
        object EmployeeSurveys : Module(minApiVersion = ApiVersion(""), userRequirements = EmployeeSurveysRequirement)
        object AdministrativeDocuments : Module(minApiVersion = ApiVersion("6.6.1.0-2"), isDisabledInConfig = true,
                userRequirements = AdministrativeDocumentsRequirement)
        object Attendance : Module(minApiVersion = ApiVersion("6.7.2.0-4"), userRequirements = AttendanceRequirement)
        object Tests : Module(minApiVersion = ApiVersion(""), isDisabledInConfig = true,
                userRequirements = TestsRequirement)
        object Surveys : Module(minApiVersion = ApiVersion(""), userRequirements = SurveysRequirement)
    }

    /**
     * Features inside a module. The defaults match Module except for the ModuleElementAlwaysTrue
     * predicate. No entry overrides userRequirements, so every element's predicate accepts every
     * user.
     */
    sealed class ModuleElement(
        minApiVersion: ApiVersion = ApiVersion("6.4.0.0-0"),
        isDisabledInConfig: Boolean = false,
        userRequirements: (user: UserModel?) -> Boolean = ModuleElementAlwaysTrue)
        : Feature(minApiVersion, isDisabledInConfig, userRequirements) {

        /**
         * Joins the last two segments, so ModuleElement.Calendar.Registration becomes
         * Calendar.Registration. This keeps Registrations.Exams and SeldaRel.Exams distinct, which
         * the last segment alone would not.
         */
        override val name = TextUtils.join(".", this::class.qualifiedName!!.split('.').takeLast(2))


        /**
         * Holder objects are not Features; they only supply the first name segment, so moving an
         * element to another holder changes its name.
         */
        object Groups {
            object AggregateByCourse : ModuleElement(isDisabledInConfig = true)
        }

        object Map {
            object BuildingId : ModuleElement(isDisabledInConfig = true)
        }

        object Grades {
            object EctsPoints : ModuleElement(minApiVersion = ApiVersion("6.7.2.0-1"))
        }

        object News {
            object ApiNews : ModuleElement(isDisabledInConfig = false)
            object Wordpress : ModuleElement(isDisabledInConfig = true)
        }

        object Payments {
            object Accounts : ModuleElement(isDisabledInConfig = false)
        }

        object Calendar {
            object Registration : ModuleElement(minApiVersion = ApiVersion("6.5.0.0-6"))
            object UserEvent : ModuleElement(minApiVersion = ApiVersion("6.5.1.0-2"))
            object Break : ModuleElement(isDisabledInConfig = false)
            object Holidays : ModuleElement(isDisabledInConfig = false)
            object ExamSession : ModuleElement(isDisabledInConfig = false)
            object LinksEdit : ModuleElement(isDisabledInConfig = false)
            object Rector : ModuleElement(isDisabledInConfig = false)
        }

        object UsosMail {
            object ExtendedModule : ModuleElement(minApiVersion = ApiVersion("6.7.2.0-1"), isDisabledInConfig = true)
        }

        object Registrations {
            object Meetings : ModuleElement(minApiVersion = ApiVersion("6.7.2.0-0"), isDisabledInConfig = true)
            object Exams : ModuleElement(minApiVersion = ApiVersion("6.5.2.0-9"), isDisabledInConfig = true)
            object Colloquiums : ModuleElement(minApiVersion = ApiVersion("6.5.2.0-9"), isDisabledInConfig = true)
            object Courses : ModuleElement(minApiVersion = ApiVersion("6.7.0.0-3"))
        }

        object SeldaRel {
            object Meetings : ModuleElement(minApiVersion = ApiVersion("6.7.2.0-0"), isDisabledInConfig = true)
            object Exams : ModuleElement(minApiVersion = ApiVersion("6.5.2.0-9"), isDisabledInConfig = true)
            object Colloquiums : ModuleElement(minApiVersion = ApiVersion("6.5.2.0-9"), isDisabledInConfig = true)
            object Courses : ModuleElement(minApiVersion = ApiVersion("6.5.2.0-9"), isDisabledInConfig = true)
        }

        object EId {
            object NfcCard : ModuleElement(minApiVersion = ApiVersion(""), isDisabledInConfig = true)
            object OsId : ModuleElement(isDisabledInConfig = true)
        }

        object Protocols {
            object AcquisitionDate : ModuleElement(minApiVersion = ApiVersion("6.7.3.0-1"))
        }
    }

    /**
     * Optional server response fields. Each one is never disabled in config and always passes its
     * user predicate, so only minApiVersion varies between them. fields holds the selector strings
     * exactly as written.
     */
    sealed class ApiField(minApiVersion: ApiVersion,
                          val fields: List<String>) : Feature(minApiVersion, false, ApiFieldAlwaysTrue) {
        /**
         * Wraps a single selector into a one-element list; every object below uses this form.
         */
        constructor(minApiVersion: ApiVersion, field: String)
                : this(minApiVersion, listOf(field))

        /**
         * Uses the same two-segment naming as ModuleElement, so Buildings.AllPhoneNumbers and
         * Faculty.AllPhoneNumbers differ only by their holder.
         */
        override val name = TextUtils.join(".", this::class.qualifiedName!!.split('.').takeLast(2))

        object Grade {
            object DateAcquisition : ApiField(minApiVersion = ApiVersion(""), field = "date_acquisition")
        }

        object Room {
            object Attributes : ApiField(minApiVersion = ApiVersion(""), field = "attributes")
        }

        object Buildings {
            object ErpId : ApiField(minApiVersion = ApiVersion("6.5.1.0-2"), field = "erp_id")
            object AllPhoneNumbers : ApiField(minApiVersion = ApiVersion("6.5.2.0-5"),
                    field = "all_phone_numbers[number|comment]")
        }

        object Faculty {
            object AllPhoneNumbers : ApiField(minApiVersion = ApiVersion("6.5.2.0-5"),
                    field = "phone_numbers2[number|comment]")
        }

        object Protocol {
            object AcquisitionDate : ApiField(minApiVersion = ApiVersion("6.8.0.0-5"), field = "date_acquisition")
            object AcquisitionDateRequired : ApiField(minApiVersion = ApiVersion("6.8.0.0-5"),
                    field = "is_acquisition_date_required")
        }
    }

    abstract val name: String

    /**
     * Runs block and returns its value only when FeaturesChecker.isEnabled accepts this feature
     * for user; otherwise it returns null without running the block. The default user is read from
     * UserModel.current at each call. A block may itself return null, so a null result does not by
     * itself mean the feature was off.
     */
    inline fun <T> runIfEnabled(user: UserModel? = UserModel.current, block: () -> T): T? {
        return if (FeaturesChecker.isEnabled(this, user)) block() else null
    }
}
