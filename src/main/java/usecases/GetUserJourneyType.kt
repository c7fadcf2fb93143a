package usecases

import identity.SyvaLiaSessionReader

/**
 * The journey-type use case of the results, chip-reading and face-scan limit screens; it reads the
 * handed-over session, whose journey type its callers read ([value]).
 */
class GetUserJourneyType(val value: SyvaLiaSessionReader)
