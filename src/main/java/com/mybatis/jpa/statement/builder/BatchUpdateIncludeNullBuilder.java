/*
 * Batch update whose SET list also assigns properties that are null.
 */
package com.mybatis.jpa.statement.builder;

public class  BatchUpdateIncludeNullBuilder extends BatchUpdateBuilder{


	@Override
	public boolean isIncludeNull(){
		return true;
	}


}
