package RensaTo;

/**
 * routines.get: GET {DataProjectId}/datasets/{DatasetId}/routines/{RoutineId}; a row per argument
 * (name, mode, dataType_typeKind), the routine's other values prefixed Routine_.
 */
public class RoutinesGetOp extends JsonResourceOp {

	@Override
	public void execute(Context context) throws DataException {
		this.context = context;
		request("GET", datasetUrl("/routines/" + part(get("RoutineId"))), null, "arguments", "Routine_");
	}
}
