/*
 * Supplies Hibernate entity ids. configure does nothing, so mapping parameters are ignored, and
 * generate returns IdUtils.getUniqueId() whatever session or entity is passed in.
 */
package cn.branovan.common.util;

import java.io.Serializable;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.MappingException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.Configurable;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.Type;

public class IdGenerator implements Configurable,IdentifierGenerator {
    @Override
    public void configure(Type type, Properties params, ServiceRegistry serviceRegistry) throws MappingException {

    }
    @Override
    public Serializable generate(SessionImplementor session, Object object) throws HibernateException
    {
        // Uniqueness of the generated ids rests entirely on IdUtils.
        return IdUtils.getUniqueId();
    }
}
