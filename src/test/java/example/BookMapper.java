/*
 * Binds Book to the inherited base mapper methods and declares title as its orderBy column.
 */
package example;

import com.mybatis.jpa.annotation.MapperDefinition;
import com.mybatis.jpa.mapper.MybatisBaseMapper;

@MapperDefinition(domainClass = Book.class, orderBy = "title")
public interface BookMapper extends MybatisBaseMapper<Book> {
}
