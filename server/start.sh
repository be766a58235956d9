#!/usr/bin/env bash
# Fetches the real WildFly 26.1.3.Final with Maven, unpacks it under target/, starts it with
# standalone-full.xml and sets up what the programs use: the admin user, jms/queue/InQueue and
# messaging without security. Running it again on a server already set up changes nothing.
set -e
cd "$(dirname "$0")/.."
V=26.1.3.Final
W=target/wildfly-$V
cli() { "$W/bin/jboss-cli.sh" --connect "$@"; }
up() {
    for i in $(seq 90); do
        cli ':read-attribute(name=server-state)' 2>/dev/null | grep -q running && return 0
        sleep 2
    done
    echo "WildFly did not start, see target/wildfly.log" >&2
    return 1
}
if [ ! -d "$W" ]; then
    mvn -q dependency:copy -Dartifact=org.wildfly:wildfly-dist:$V:tar.gz -DoutputDirectory=target
    tar xzf target/wildfly-dist-$V.tar.gz -C target
    "$W/bin/add-user.sh" -u admin -p '<password>'
fi
if ! cli ':read-attribute(name=server-state)' >/dev/null 2>&1; then
    nohup "$W/bin/standalone.sh" -c standalone-full.xml > target/wildfly.log 2>&1 &
    up
fi
cli 'jms-queue read-resource --queue-address=InQueue' >/dev/null 2>&1 \
    || cli 'jms-queue add --queue-address=InQueue --entries=java:jboss/exported/jms/queue/InQueue'
if ! cli '/subsystem=messaging-activemq/server=default:read-attribute(name=security-enabled)' | grep -q '=> false'; then
    cli '/subsystem=messaging-activemq/server=default:write-attribute(name=security-enabled,value=false)'
    cli 'reload'
fi
