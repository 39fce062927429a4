/*
 * Query command for stored-procedure calls. When the statement names a procedure, that procedure's
 * table becomes the command spec. initParameters then loads the procedure's parameters from JDBC
 * metadata once and keeps in, out and in-out parameters as inputs. For EXEC statements it also
 * pairs each variable, non-constant argument with a matching procedure parameter. Without a
 * procedure, both steps fall back to the superclass.
 */
package CylaLio;

import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.Iterator;

class ProcedureQuery extends QueryCommand
{
  @Override
  protected TableRef getCommandSpec()
  {
    if (statement.getProcedure() == null)
      return super.getCommandSpec();
    return statement.getProcedure().getTable();
  }
  @Override
  protected void bindParameters()
    throws Exception
  {
    bind(statement, parameterValues, session.getOptions());
  }
  @Override
  protected void initParameters()
    throws Exception
  {
    if (statement.getProcedure() == null)
    {
      procedureParameters = null;
      super.initParameters();
      return;
    }
    // The metadata lookup below runs only while procedureParameters is still null, so later calls
    // reuse the first list.
    prepare();
    if (procedureParameters == null)
    {
      TableRef tableRef = getCommandSpec();
      try
      {
        String catalog = tableRef.getCatalog();
        String schema = tableRef.getSchema();
        String procName = tableRef.getName();
        procedureParameters = new ParameterList(getMetadata().getProcedureParameters(catalog, schema, procName));
        
        inputParameters = new ParameterList();
        for (Iterator it = procedureParameters.items().iterator(); it.hasNext(); )
        {
          ParameterInfo param = (ParameterInfo)it.next();
          
          // a "*" input parameter is dropped and only flagged
          if (("*".equals(param.getName())) && (param.getDirection() == DatabaseMetaData.procedureColumnIn))
          {
            procedureParameters.remove(param);
            hasWildcard = true;
          }
          else if ((param.getDirection() == DatabaseMetaData.procedureColumnIn) || (param.getDirection() == DatabaseMetaData.procedureColumnOut) || (param.getDirection() == DatabaseMetaData.procedureColumnInOut))
          {
            inputParameters.add(param);
          }
        }
      }
      catch (Exception x)
      {
        // Any metadata failure is rethrown as a statement-category error.
        throw SqlErrors.wrap(x, ErrorCategory.STMT);
      }
      
      // Argument matching applies only to EXEC statements with an exec clause.
      if ((statement != null) && (statement.getExecClause() != null) && (statement.getType() == StatementType.EXEC))
      {
        execParameters = new ParameterList();
        execArguments = new ArrayList();
        NodeList arguments = statement.getExecClause().getArguments();
        int i = 0; for (int cnt = arguments.size(); i < cnt; i++)
        {
          Argument argument = (Argument)arguments.get(i);
          ArgumentValue value = (ArgumentValue)argument.getValue();
          // Constant or non-variable arguments are skipped. execParameters and execArguments grow
          // together, so equal indexes correspond.
          if ((value.isVariable()) && (!value.isConstant()))
          {
            ParameterInfo column = findParameter(argument.getName(), 0);
            if (column == null)
            {
              // retry without a "#" suffix, or with the "@" prefix handled
              int idx = argument.getName() == null ? -1 : argument.getName().indexOf("#");
              // For example, "@id#2" retries as "@id", a name starting with "@" retries with
              // second argument 1, and "id" retries as "@id".
              if (idx > -1) {
                column = findParameter(argument.getName().substring(0, idx), 0);
              } else if (PlatformUtil.startsWith(argument.getName(), "@")) {
                column = findParameter(argument.getName(), 1);
              } else {
                column = findParameter("@" + argument.getName(), 0);
              }
            }
            // An argument with no matching parameter after the retry fails the whole call.
            if (column == null) {
              throw SqlErrors.create(ErrorCategory.STMT, "The parameter '{0}' does not exist.", 
                new Object[] { argument.getName() });
            }
            execParameters.add(column);
            execArguments.add(value);
          }
        }
      }
    }
  }
}
