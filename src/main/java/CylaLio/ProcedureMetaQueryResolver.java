package CylaLio;

/** The meta query resolver of procedure mode, which the driver does not have (isProcedureMode is false). */
class ProcedureMetaQueryResolver implements StringResolver {

    /**
     * The settings are not kept, because every resolve throws.
     */
    ProcedureMetaQueryResolver(ConnectionSettings session) {
    }

    @Override
    public String resolve(String query) {
        throw new IllegalStateException(SqlErrors.create(ErrorCategory.STMT, "Procedure mode is not supported."));
    }
}
